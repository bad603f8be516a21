// Stand-in for Android-PickerView 3.2.x (com.contrarywind:Android-PickerView): the text a bean shows
// in the picker (items that don't implement it show toString()).
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}
