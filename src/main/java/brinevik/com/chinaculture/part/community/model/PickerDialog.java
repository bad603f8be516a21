/*
 * Shows a single-column option picker and hands the chosen string to a listener.
 */
package brinevik.com.chinaculture.part.community.model;

import android.content.Context;
import android.view.View;

import com.bigkoo.pickerview.OptionsPickerView;

import java.util.List;

public class PickerDialog {

  private OptionsPickerView picker;

  public void show(Context context, OnPickListener listener, List<String> list) {
    // The picker is built once, so later calls reuse it, showing the first call's list and
    // reporting to the first listener.
    if (picker == null) {
      picker = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
        @Override
        public void onOptionsSelect(int options1, int options2, int options3, View v) {
          listener.onPick(list.get(options1));
        }
      }).build();
      picker.setPicker(list);
    }
    picker.show();
  }

  public interface OnPickListener {
    void onPick(String value);
  }
}
