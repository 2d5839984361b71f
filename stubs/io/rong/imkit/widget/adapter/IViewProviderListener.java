// Stand-in for the IM cloud SDK's UI kit (io.rong.imkit.widget.adapter.IViewProviderListener),
// which is not served: how an item view reports clicks to its list.
package io.rong.imkit.widget.adapter;

public interface IViewProviderListener<T> {
    void onViewClick(int clickType, T data);

    boolean onViewLongClick(int clickType, T data);
}
