/*
 * Wraps a province name for the picker view library, which displays what getPickerViewText
 * returns; here that is the same name getName gives.
 */
package brinevik.com.chinaculture.part.edit.api;

import com.bigkoo.pickerview.model.IPickerViewData;

/**
 * A province of the address picker (from assets/address.json). The picker shows its name.
 */
public class ProvinceBean implements IPickerViewData {
    private String name;

    public ProvinceBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}
