/*
 * Supplies a reusable screen header fragment with share, back and home controls and a title. The
 * home-button flag and header text live in protected fields that subclasses can set before the
 * view is built. onCreateView reads them once to wire the menu icon and fill the title.
 * onSaveInstanceState writes them under the two string keys, and onCreate restores them after
 * recreation. Share sends a plain-text chooser intent, back finishes the hosting activity, and
 * home restarts the main activity in a fresh task.
 */
package com.lantafen.polish.polishcard.fragments.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lantafen.polish.polishcard.R;
import com.lantafen.polish.polishcard.activities.MainNewActivity;

public class HeaderCommonFragment extends Fragment {

    /**
     * Bundle keys shared by onSaveInstanceState and onCreate; writing and reading must use the
     * same constant or the value is not restored.
     */
    protected static final String HOME_BUTTON_ACTIVE_PARAM = "Home button active";
    protected static final String HEADER_TEXT_PARAM = "Header text";

    /**
     * Defaults used when nothing was saved; a subclass may overwrite them before onCreateView
     * reads them.
     */
    protected Boolean isHomeButtonActive = true;
    protected String headerText = "Initial header";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing or empty saved text keeps the current header text.
        if (savedInstanceState != null) {
            // getBoolean returns false for an absent key, so a saved bundle without this key turns
            // the home action off.
            isHomeButtonActive = savedInstanceState.getBoolean(HOME_BUTTON_ACTIVE_PARAM);
            String savedText = savedInstanceState.getString(HEADER_TEXT_PARAM);
            if (savedText != null && savedText.length() > 0) {
                headerText = savedText;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_header_layout, container, false);

        //set Share icon
        rootView.findViewById(R.id.share).setOnClickListener(view -> {
            // Builds an ACTION_SEND intent whose body is a newline, the recommendation string, a
            // blank line and then the share link, and wraps it in a chooser so the user picks the
            // target app.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.polish_card));
            String share = "\n" + getString(R.string.recommend_the_app) + "\n\n";
            share = share + getResources().getString(R.string.share_link);
            sendIntent.putExtra(Intent.EXTRA_TEXT, share);
            startActivity(Intent.createChooser(sendIntent, "choose one"));
        });

        //Set back_arrow icon
        rootView.findViewById(R.id.back_icon).setOnClickListener(view -> {
            // Closes the whole hosting activity, not just this fragment.
            getActivity().finish();
        });

        //Set menu_icon
        if (isHomeButtonActive) {
            // The listener is attached only if the flag is true when the view is built. The flag
            // is checked again on each click, so setting it to false later stops the action, while
            // setting it to true later adds no listener.
            rootView.findViewById(R.id.menu_icon).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isHomeButtonActive)
                    onHomePressed(v);
                }
            });
        }

        //Set text of header_text
        ((TextView)rootView.findViewById(R.id.header_text)).setText(headerText);

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(HOME_BUTTON_ACTIVE_PARAM, isHomeButtonActive);
        // Saves the current values for onCreate; an empty header text saved here is ignored on
        // restore and the field default stays.
        outState.putString(HEADER_TEXT_PARAM, headerText);
    }

    public void onHomePressed(View view) {
        Intent intent = new Intent(getContext(), MainNewActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every activity in the current task, so the
        // main activity becomes the only one and back cannot return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
