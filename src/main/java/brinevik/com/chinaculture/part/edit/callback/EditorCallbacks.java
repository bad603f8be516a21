/*
 * Declares the two callback interfaces through which the constellation picker and the address
 * picker hand a selection back to the caller.
 */
package brinevik.com.chinaculture.part.edit.callback;

public interface EditorCallbacks
{
    // 星座选择器
    interface ConstellationCallback
    {
        void onConstellationPicked(String constellation);
    }

    // 地址选择器
    interface AddressCallback
    {
        void onAddressPicked(String province, String city, String area);
    }
}
