package no.vg.android.uihelpers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * @param <TViewModel> Type of viewmodel
 */
public abstract class BoundViewListAdapter<TViewModel> extends ArrayAdapter<TViewModel> {

    protected List<TViewModel> List;

    public BoundViewListAdapter(Context context, List<TViewModel> List) {
        super(context, 0, List);
        this.List = List;
    }

    /*
     * Creates a new or reuses an old view for displaying a TViewModel
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TViewModel viewModel = List.get(position);
        BoundView<TViewModel> boundView = (BoundView<TViewModel>) convertView;
        if (boundView == null) {
            boundView = createView(parent.getContext(), null);
        }

        boundView.bindUi(viewModel);
        return boundView;
    }

    public int indexOf(TViewModel elem) {
        return List.indexOf(elem);
    }

    /**
     * Create the view that will be used to display the TViewModel
     */
    protected abstract BoundView<TViewModel> createView(Context context, AttributeSet attrs);
}
