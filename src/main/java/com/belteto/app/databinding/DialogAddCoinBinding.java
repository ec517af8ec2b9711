/*
 * Gives typed access to the add-coin dialog form: six text inputs for name, symbol, CoinGecko id,
 * address, color and explorer, each with a TextInputLayout of matching name. inflate builds the
 * dialog_add_coin layout and passes its root to bind. bind looks up all twelve child views by ID
 * in a fixed order and throws on the first one not found. Only a complete set reaches the private
 * constructor, so every public field is non-null once an instance exists. The til fields expose
 * the TextInputLayout API, such as setError, and the et fields hold the editable text.
 */
package com.belteto.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.belteto.app.R;

/**
 * View binding for dialog_add_coin.xml.
 */
public final class DialogAddCoinBinding implements ViewBinding {
    /**
     * Root of the form, typed as NestedScrollView because bind casts the inflated root to it; the
     * form can therefore scroll when it is taller than the space the dialog gives it.
     */
    @NonNull
    private final NestedScrollView rootView;

    /**
     * Edit fields are declared in alphabetical order, and that order matches both the lookup order
     * in bind and the constructor's parameter order; keeping all three in step keeps each view
     * tied to its own field.
     */
    @NonNull
    public final TextInputEditText etAddress;
    @NonNull
    public final TextInputEditText etCoinGeckoId;
    @NonNull
    public final TextInputEditText etColor;
    @NonNull
    public final TextInputEditText etExplorer;
    @NonNull
    public final TextInputEditText etName;
    @NonNull
    public final TextInputEditText etSymbol;
    /**
     * All six wrappers share one type, and so do all six edit fields, so the compiler cannot catch
     * two swapped views of the same kind; only the names at the call site in bind guard against
     * it.
     */
    @NonNull
    public final TextInputLayout tilAddress;
    @NonNull
    public final TextInputLayout tilCoinGeckoId;
    @NonNull
    public final TextInputLayout tilColor;
    @NonNull
    public final TextInputLayout tilExplorer;
    @NonNull
    public final TextInputLayout tilName;
    @NonNull
    public final TextInputLayout tilSymbol;

    /**
     * Takes twelve views of just two types, so argument position alone decides which field
     * receives which view; bind passes them in the declared field order.
     */
    private DialogAddCoinBinding(@NonNull NestedScrollView rootView, @NonNull TextInputEditText etAddress,
            @NonNull TextInputEditText etCoinGeckoId, @NonNull TextInputEditText etColor,
            @NonNull TextInputEditText etExplorer, @NonNull TextInputEditText etName,
            @NonNull TextInputEditText etSymbol, @NonNull TextInputLayout tilAddress,
            @NonNull TextInputLayout tilCoinGeckoId, @NonNull TextInputLayout tilColor,
            @NonNull TextInputLayout tilExplorer, @NonNull TextInputLayout tilName,
            @NonNull TextInputLayout tilSymbol) {
        this.rootView = rootView;
        this.etAddress = etAddress;
        this.etCoinGeckoId = etCoinGeckoId;
        this.etColor = etColor;
        this.etExplorer = etExplorer;
        this.etName = etName;
        this.etSymbol = etSymbol;
        this.tilAddress = tilAddress;
        this.tilCoinGeckoId = tilCoinGeckoId;
        this.tilColor = tilColor;
        this.tilExplorer = tilExplorer;
        this.tilName = tilName;
        this.tilSymbol = tilSymbol;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogAddCoinBinding inflate(@NonNull LayoutInflater inflater) {
        // Detached inflation: with no parent, the root is returned without container layout params
        // and is not attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogAddCoinBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passes false to the inflater so that addView below does the attaching, once; a non-null
        // parent still supplies layout params while inflating.
        View root = inflater.inflate(R.layout.dialog_add_coin, parent, false);
        // If attachToParent is true but parent is null, addView throws NullPointerException, so
        // attaching requires a real parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogAddCoinBinding bind(@NonNull View rootView) {
        // Each nested check guards the next lookup and leaves id naming the last view tried; for
        // example, if etName is absent, the checks for etAddress through etExplorer pass, id is
        // set to R.id.etName, the null check fails, and the error path reports etName.
        int id = R.id.etAddress;
        TextInputEditText etAddress = ViewBindings.findChildViewById(rootView, id);
        if (etAddress != null) {
            id = R.id.etCoinGeckoId;
            TextInputEditText etCoinGeckoId = ViewBindings.findChildViewById(rootView, id);
            if (etCoinGeckoId != null) {
                id = R.id.etColor;
                TextInputEditText etColor = ViewBindings.findChildViewById(rootView, id);
                if (etColor != null) {
                    id = R.id.etExplorer;
                    TextInputEditText etExplorer = ViewBindings.findChildViewById(rootView, id);
                    if (etExplorer != null) {
                        id = R.id.etName;
                        TextInputEditText etName = ViewBindings.findChildViewById(rootView, id);
                        if (etName != null) {
                            id = R.id.etSymbol;
                            TextInputEditText etSymbol = ViewBindings.findChildViewById(rootView, id);
                            if (etSymbol != null) {
                                id = R.id.tilAddress;
                                TextInputLayout tilAddress = ViewBindings.findChildViewById(rootView, id);
                                if (tilAddress != null) {
                                    id = R.id.tilCoinGeckoId;
                                    TextInputLayout tilCoinGeckoId = ViewBindings.findChildViewById(rootView, id);
                                    if (tilCoinGeckoId != null) {
                                        id = R.id.tilColor;
                                        TextInputLayout tilColor = ViewBindings.findChildViewById(rootView, id);
                                        if (tilColor != null) {
                                            id = R.id.tilExplorer;
                                            TextInputLayout tilExplorer = ViewBindings.findChildViewById(rootView, id);
                                            if (tilExplorer != null) {
                                                id = R.id.tilName;
                                                TextInputLayout tilName = ViewBindings.findChildViewById(rootView, id);
                                                if (tilName != null) {
                                                    id = R.id.tilSymbol;
                                                    TextInputLayout tilSymbol = ViewBindings.findChildViewById(rootView, id);
                                                    if (tilSymbol != null) {
                                                        // The cast assumes dialog_add_coin.xml has a
                                                        // NestedScrollView as its top element; any other
                                                        // root type raises ClassCastException instead of the
                                                        // missing-view message.
                                                        return new DialogAddCoinBinding(
                                                                (NestedScrollView) rootView,
                                                                etAddress,
                                                                etCoinGeckoId,
                                                                etColor,
                                                                etExplorer,
                                                                etName,
                                                                etSymbol,
                                                                tilAddress,
                                                                tilCoinGeckoId,
                                                                tilColor,
                                                                tilExplorer,
                                                                tilName,
                                                                tilSymbol);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only after some lookup returned null; getResourceName turns that numeric id into
        // a readable package:type/name string for the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
