/* Stand-in for Baidu location's LocationClientOption: the settings are kept, not used. */
package com.baidu.location;

public class LocationClientOption {
    public void setIsNeedAddress(boolean need) {
    }

    public void setIsNeedLocationDescribe(boolean need) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int span) {
    }
}
