/*
 * Base for custom views bound to a view model: bindUi(viewModel) stores the model, then the
 * subclass's bindUi redraws from it.
 */
package no.vg.android.uihelpers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * @param <TViewModel> Type of viewmodel
 */
public abstract class BoundView<TViewModel> extends FrameLayout {

    protected TViewModel ViewModel;

    public BoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs inside this constructor, before the subclass's field initializers and constructor
        // body.
        initBinding();
    }

    public TViewModel getViewModel() {
        return ViewModel;
    }

    protected abstract void initBinding();

    protected <T extends View> T getSubView(int id) {
        return ViewHolder.get(this, id);
    }

    public void bindUi(TViewModel viewModel) {
        this.ViewModel = viewModel;
        bindUi();
    }

    protected abstract void bindUi();
}
