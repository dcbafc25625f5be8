/*
 * Shows one text string, passed in the arguments under "detail", in a single TextView.
 */
package com.syvovio.mscreensynergy.ui.tabTv;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.ui.BaseFragment;

public class MovieDramaFragment extends BaseFragment {
    private String detail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs arguments holding a String under "detail"; missing arguments throw here, and a
        // non-String value fails the cast.
        detail = (String) getArguments().get("detail");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_text, container, false);
        TextView textView = (TextView) rootView.findViewById(R.id.textView);
        textView.setText(detail);
        return rootView;
    }
}
