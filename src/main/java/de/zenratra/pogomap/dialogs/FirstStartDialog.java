/*
 * Shows the first-start layout in a dialog without a title bar and closes it when the OK text is
 * tapped.
 */
package de.zenratra.pogomap.dialogs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import de.zenratra.pogomap.R;
import de.zenratra.pogomap.util.BaseDialogFragment;

/**
 * Simple first start dialog.
 */
public class FirstStartDialog extends BaseDialogFragment {

    public FirstStartDialog(){

    }

    public static  FirstStartDialog newInstance(){
        return new FirstStartDialog();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requested here because a window feature must be set before the dialog's content is
        // added.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.firststart_dialog, container, false);
    }

    @Override
    protected void initializeViews() {
        // The OK text is the only control, and it simply dismisses the dialog.
        TextView ok = findView(R.id.txt_tutorial_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
