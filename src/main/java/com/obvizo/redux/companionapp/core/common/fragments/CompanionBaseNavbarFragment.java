/*
 * A Fragment whose onCreateView inflates companion_base_navbar_fragment. It keeps the navbar and
 * the content container in protected fields for subclasses.
 */
package com.obvizo.redux.companionapp.core.common.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.obvizo.redux.R;
import com.obvizo.redux.companionapp.core.common.views.CompanionNavbarView;

/**
 * A navbar above a content container: subclasses inflate their layout into mContent.
 */
public class CompanionBaseNavbarFragment extends Fragment {

    protected CompanionNavbarView mNavbarView;
    protected ViewGroup mContent;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to
        // container itself.
        View view = inflater.inflate(R.layout.companion_base_navbar_fragment, container, false);
        // Both fields are set only here, so a subclass can use them only after super.onCreateView
        // has returned.
        mNavbarView = view.findViewById(R.id.companion_navbar_view);
        mContent = view.findViewById(R.id.companion_navbar_content);
        return view;
    }
}
