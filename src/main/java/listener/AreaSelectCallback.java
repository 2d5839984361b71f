/*
 * Callback that hands back the picked province and city names.
 */
package listener;

/**
 * Receives the province and city picked on a WheelAreaPicker.
 */
public interface AreaSelectCallback {
    void onSelected(String province, String city);
}
