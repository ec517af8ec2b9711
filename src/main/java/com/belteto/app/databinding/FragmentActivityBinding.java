/*
 * Binds the activity-feed screen: a SwipeRefreshLayout root, a chip group, four chips, a
 * RecyclerView and an empty-state text view found beneath the root. inflate builds
 * fragment_activity and passes its root to bind. bind resolves each child by ID and throws, naming
 * the first one that is absent. swipeRefreshActivity is not searched for: it is the root itself,
 * so that field and getRoot return the same object. The constructor only stores what bind
 * resolved.
 */
package com.belteto.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.belteto.app.R;

/**
 * View binding for fragment_activity.xml.
 */
public final class FragmentActivityBinding implements ViewBinding {
    /**
     * Same object as swipeRefreshActivity; both exist so the root is reachable through getRoot and
     * also under its layout ID name.
     */
    @NonNull
    private final SwipeRefreshLayout rootView;

    @NonNull
    public final Chip chipAll;
    @NonNull
    public final Chip chipFox;
    @NonNull
    public final Chip chipGhost;
    @NonNull
    public final ChipGroup chipGroupAgents;
    @NonNull
    public final Chip chipShark;
    @NonNull
    public final RecyclerView recyclerActivity;
    /**
     * Holds the root rather than a child, so code driving the refresh indicator can use either
     * this field or getRoot.
     */
    @NonNull
    public final SwipeRefreshLayout swipeRefreshActivity;
    @NonNull
    public final TextView tvEmptyActivity;

    private FragmentActivityBinding(@NonNull SwipeRefreshLayout rootView, @NonNull Chip chipAll,
            @NonNull Chip chipFox, @NonNull Chip chipGhost, @NonNull ChipGroup chipGroupAgents,
            @NonNull Chip chipShark, @NonNull RecyclerView recyclerActivity,
            @NonNull SwipeRefreshLayout swipeRefreshActivity, @NonNull TextView tvEmptyActivity) {
        this.rootView = rootView;
        this.chipAll = chipAll;
        this.chipFox = chipFox;
        this.chipGhost = chipGhost;
        this.chipGroupAgents = chipGroupAgents;
        this.chipShark = chipShark;
        this.recyclerActivity = recyclerActivity;
        this.swipeRefreshActivity = swipeRefreshActivity;
        this.tvEmptyActivity = tvEmptyActivity;
    }

    @Override
    @NonNull
    public SwipeRefreshLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Always passes false so that any attaching happens once through addView below; a non-null
        // parent still supplies layout params.
        View root = inflater.inflate(R.layout.fragment_activity, parent, false);
        // With attachToParent true and a null parent, addView throws NullPointerException, so
        // attaching needs a real parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentActivityBinding bind(@NonNull View rootView) {
        // Lookups guard one another in turn; a null at any step drops to the error path with id
        // naming that view, so a missing chipShark, for example, leaves id equal to
        // R.id.chipShark.
        int id = R.id.chipAll;
        Chip chipAll = ViewBindings.findChildViewById(rootView, id);
        if (chipAll != null) {
            id = R.id.chipFox;
            Chip chipFox = ViewBindings.findChildViewById(rootView, id);
            if (chipFox != null) {
                id = R.id.chipGhost;
                Chip chipGhost = ViewBindings.findChildViewById(rootView, id);
                if (chipGhost != null) {
                    id = R.id.chipGroupAgents;
                    ChipGroup chipGroupAgents = ViewBindings.findChildViewById(rootView, id);
                    if (chipGroupAgents != null) {
                        id = R.id.chipShark;
                        Chip chipShark = ViewBindings.findChildViewById(rootView, id);
                        if (chipShark != null) {
                            id = R.id.recyclerActivity;
                            RecyclerView recyclerActivity = ViewBindings.findChildViewById(rootView, id);
                            if (recyclerActivity != null) {
                                // findChildViewById searches only the root's children, so the root
                                // is cast instead of looked up; id is left unchanged because this
                                // step cannot return null.
                                SwipeRefreshLayout swipeRefreshActivity = (SwipeRefreshLayout) rootView;
                                id = R.id.tvEmptyActivity;
                                TextView tvEmptyActivity = ViewBindings.findChildViewById(rootView, id);
                                if (tvEmptyActivity != null) {
                                    // The cast assumes fragment_activity.xml has a
                                    // SwipeRefreshLayout as its root, the same assumption made
                                    // just above; any other root type fails with
                                    // ClassCastException.
                                    return new FragmentActivityBinding(
                                            (SwipeRefreshLayout) rootView,
                                            chipAll,
                                            chipFox,
                                            chipGhost,
                                            chipGroupAgents,
                                            chipShark,
                                            recyclerActivity,
                                            swipeRefreshActivity,
                                            tvEmptyActivity);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName gives the readable name of
        // that id so the exception identifies the absent view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
