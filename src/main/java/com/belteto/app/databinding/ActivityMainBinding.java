/*
 * Gives callers typed references to the activity_main layout's views: the toolbar, the status pill
 * with its dot and text, the offline banner, the app title, the fragment container and the bottom
 * navigation. Both inflate overloads build the layout and hand its root to bind. bind resolves
 * each required child by ID in a fixed order and throws on the first one it cannot find. Only a
 * fully resolved set reaches the private constructor, so every public field is non-null once an
 * instance exists. bind casts the root to ConstraintLayout, so the layout's top element must be of
 * that type.
 */
package com.belteto.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.belteto.app.R;

/**
 * View binding for activity_main.xml.
 */
public final class ActivityMainBinding implements ViewBinding {
    /**
     * Returned by getRoot to satisfy the ViewBinding contract; kept private so the root is reached
     * only through that method.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView bannerOffline;
    @NonNull
    public final BottomNavigationView bottomNavigation;
    @NonNull
    public final View dotStatus;
    @NonNull
    public final FrameLayout fragmentContainer;
    @NonNull
    public final LinearLayout statusPill;
    @NonNull
    public final MaterialToolbar topAppBar;
    @NonNull
    public final TextView tvAppTitle;
    @NonNull
    public final TextView tvStatusText;

    /**
     * Called only from bind after every lookup has succeeded, so no argument can be null here; it
     * stores the views as given and checks nothing itself.
     */
    private ActivityMainBinding(@NonNull ConstraintLayout rootView, @NonNull TextView bannerOffline,
            @NonNull BottomNavigationView bottomNavigation, @NonNull View dotStatus,
            @NonNull FrameLayout fragmentContainer, @NonNull LinearLayout statusPill,
            @NonNull MaterialToolbar topAppBar, @NonNull TextView tvAppTitle, @NonNull TextView tvStatusText) {
        this.rootView = rootView;
        this.bannerOffline = bannerOffline;
        this.bottomNavigation = bottomNavigation;
        this.dotStatus = dotStatus;
        this.fragmentContainer = fragmentContainer;
        this.statusPill = statusPill;
        this.topAppBar = topAppBar;
        this.tvAppTitle = tvAppTitle;
        this.tvStatusText = tvStatusText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates detached: with a null parent the root gets no layout params from a container
        // and is not added to any view.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Always passes false so that attaching, when asked for, happens exactly once through
        // addView below; a non-null parent still supplies layout params during inflation.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        // With attachToParent true and a null parent, the addView call throws
        // NullPointerException, so callers that ask to attach must pass a parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup, so when a lookup returns null the nesting falls
        // through with id still naming that view; for example, a missing topAppBar leaves id equal
        // to R.id.topAppBar for the message below.
        int id = R.id.bannerOffline;
        TextView bannerOffline = ViewBindings.findChildViewById(rootView, id);
        if (bannerOffline != null) {
            id = R.id.bottomNavigation;
            BottomNavigationView bottomNavigation = ViewBindings.findChildViewById(rootView, id);
            if (bottomNavigation != null) {
                id = R.id.dotStatus;
                View dotStatus = ViewBindings.findChildViewById(rootView, id);
                if (dotStatus != null) {
                    id = R.id.fragmentContainer;
                    FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
                    if (fragmentContainer != null) {
                        id = R.id.statusPill;
                        LinearLayout statusPill = ViewBindings.findChildViewById(rootView, id);
                        if (statusPill != null) {
                            id = R.id.topAppBar;
                            MaterialToolbar topAppBar = ViewBindings.findChildViewById(rootView, id);
                            if (topAppBar != null) {
                                id = R.id.tvAppTitle;
                                TextView tvAppTitle = ViewBindings.findChildViewById(rootView, id);
                                if (tvAppTitle != null) {
                                    id = R.id.tvStatusText;
                                    TextView tvStatusText = ViewBindings.findChildViewById(rootView, id);
                                    if (tvStatusText != null) {
                                        // The cast assumes the layout's root is a
                                        // ConstraintLayout; any other root type raises
                                        // ClassCastException rather than the missing-view error.
                                        return new ActivityMainBinding(
                                                (ConstraintLayout) rootView,
                                                bannerOffline,
                                                bottomNavigation,
                                                dotStatus,
                                                fragmentContainer,
                                                statusPill,
                                                topAppBar,
                                                tvAppTitle,
                                                tvStatusText);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the numeric id into its
        // readable package:type/name form so the exception names the absent view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
