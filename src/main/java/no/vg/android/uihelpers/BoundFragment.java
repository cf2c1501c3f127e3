package no.vg.android.uihelpers;

import android.os.Bundle;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * @param <TViewModel> Type of viewmodel
 */
public abstract class BoundFragment<TViewModel> extends Fragment {
    public TViewModel ViewModel;
    protected  ViewGroup mRootView;
    @LayoutRes private int mViewId;
    protected boolean mWasViewCreatedNow;

    public AppCompatActivity getSupportActivity(){
        return (AppCompatActivity) getActivity();
    }

    protected BoundFragment(@LayoutRes int viewId) {
        this.mViewId = viewId;
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            mWasViewCreatedNow = true;
            createRootViewAndBind(inflater);
        }else{
            mWasViewCreatedNow = false;
            /* Detach the retained view so it can be attached to the new parent. */
            ViewHelper.detachFromParent(mRootView);

            /* Reset any lingering translation on the retained view */
            mRootView.setTranslationX(0);
        }
        bindUi();
        return mRootView;
    }

    protected void createRootViewAndBind(LayoutInflater inflater) {
        mRootView = (ViewGroup) inflater.inflate(mViewId, null, false);
        //If the fragment already has a view group, replace its content with the new root view.
        if(this.getView() != null && (this.getView() instanceof ViewGroup)) {
            ViewGroup rootView = (ViewGroup) this.getView();
            rootView.removeAllViews();
            rootView.addView(mRootView);
        }

        initBinding(mRootView);
    }

    protected abstract void initBinding(View view);

    public abstract void bindUi();


}
