/*
 * Shows an information layout with two tappable texts. Close dismisses the dialog, and the imprint
 * text dismisses it and opens ImpressumDialog in its place.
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
 * Dialog with more information and a link to the imprint.
 */
public class MoreInformationDialog extends BaseDialogFragment implements View.OnClickListener {

    public MoreInformationDialog(){

    }

    public static MoreInformationDialog newInstance() {
        return new MoreInformationDialog();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.more_information_dialog, container, false);
    }

    @Override
    protected void initializeViews() {
        TextView txtClose = findView(R.id.txt_close);
        TextView txtContact = findView(R.id.imprintTextView);

        txtClose.setOnClickListener(this);
        txtContact.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both texts share this handler and are told apart by view id.
        switch(v.getId()){
            case R.id.txt_close:
                dismiss();
                break;
            case R.id.imprintTextView:
                dismiss();
                ImpressumDialog dialog = ImpressumDialog.newInstance();
                // Shown through the activity's fragment manager, so the imprint dialog belongs to
                // the activity rather than to this dialog, which is closing.
                dialog.show(getActivity().getSupportFragmentManager(), "ImpressumDialog");
        }
    }
}
