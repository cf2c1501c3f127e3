/*
 * Pairs a parentless inflated layout with its view model; bindUi(viewModel) stores the model, then
 * calls the subclass's bindUi to refresh the views.
 */
package no.vg.android.uihelpers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BoundViewReference<TViewModel> {
    protected ViewGroup View;
    protected TViewModel ViewModel;

    public BoundViewReference(Context context, int layoutId) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // No parent is given, so the caller attaches getView() itself; the layout's root must be a
        // ViewGroup or the cast throws.
        View = (ViewGroup) inflater.inflate(layoutId, null, false);
    }

    public TViewModel getViewModel() {
        return ViewModel;
    }

    public ViewGroup getView() {
        return View;
    }

    protected <T extends View> T getSubView(int id) {
        return ViewHolder.get(View, id);
    }

    public void bindUi(TViewModel viewModel) {
        this.ViewModel = viewModel;
        bindUi();
    }

    protected abstract void bindUi();
}
