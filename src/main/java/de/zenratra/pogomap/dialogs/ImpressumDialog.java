/*
 * Shows the imprint layout in a dialog without a title bar. It has no controls of its own, so
 * initializeViews leaves the inflated views unchanged.
 */
package de.zenratra.pogomap.dialogs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import de.zenratra.pogomap.R;
import de.zenratra.pogomap.util.BaseDialogFragment;

public class ImpressumDialog extends BaseDialogFragment {

    public static ImpressumDialog newInstance() {
        return new ImpressumDialog();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.impressum_fragment, container, false);    }

    @Override
    protected void initializeViews() {
    }
}
