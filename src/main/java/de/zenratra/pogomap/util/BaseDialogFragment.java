/*
 * Base for dialog fragments: stores the created root view, then lets the subclass look up its
 * views, and closes the dialog when paused.
 */
package de.zenratra.pogomap.util;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

public abstract class BaseDialogFragment extends DialogFragment {

    protected View mainLayout;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mainLayout = view;
        // mainLayout is set first so that findView calls inside the subclass's initializeViews
        // work.
        initializeViews();
    }

    protected abstract void initializeViews();

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing on pause means the dialog never survives the screen going to the background
        // or a rotation.
        dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mainLayout = null;
    }

    @Override
    public Context getContext() {
        // Needs an attached activity; getActivity returns null otherwise, and this line then
        // throws.
        return getActivity().getApplicationContext();
    }


    //region Helper
    protected void deactivateDialogTitle() {
        // setStyle only takes effect if called before the dialog is created, for example in
        // onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    protected void setDimAmount(float dimAmount) {
        // getDialog is null until the dialog exists, so call this once it does, for example from
        // initializeViews.
        getDialog().getWindow().setDimAmount(dimAmount);
    }

    protected final <E extends View> E findView(int id) {
        // Unchecked cast: the caller's target type decides E, and a mismatch shows up as a
        // ClassCastException at the assignment; after onDestroyView, mainLayout is null and this
        // throws.
        return (E) mainLayout.findViewById(id);
    }

}
