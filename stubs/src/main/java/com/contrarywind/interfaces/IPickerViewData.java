// Stand-in for Android-PickerView's wheel view (com.contrarywind.interfaces.IPickerViewData).
package com.contrarywind.interfaces;

/** An option that gives its own text to a picker column (other options show toString()). */
public interface IPickerViewData {
    String getPickerViewText();
}
