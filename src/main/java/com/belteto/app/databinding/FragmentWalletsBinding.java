/*
 * Binds the wallets screen's add button, wallet list, price notice and portfolio total to typed
 * fields. Inflation feeds the root to bind, which fetches the children by id and builds the
 * instance. The root is itself the pull-to-refresh container, so one view serves as both getRoot
 * and swipeRefreshWallets. Any absent child aborts bind with an exception naming it.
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

import com.google.android.material.button.MaterialButton;
import com.belteto.app.R;

public final class FragmentWalletsBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final MaterialButton btnAddCoin;

  @NonNull
  public final RecyclerView recyclerWallets;

  /**
   * Same object as the private root; bind fills it by casting the root, not by an id lookup.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefreshWallets;

  @NonNull
  public final TextView tvPriceUpdateNotice;

  @NonNull
  public final TextView tvTotalPortfolioUsd;

  private FragmentWalletsBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull MaterialButton btnAddCoin, @NonNull RecyclerView recyclerWallets,
      @NonNull SwipeRefreshLayout swipeRefreshWallets, @NonNull TextView tvPriceUpdateNotice,
      @NonNull TextView tvTotalPortfolioUsd) {
    this.rootView = rootView;
    this.btnAddCoin = btnAddCoin;
    this.recyclerWallets = recyclerWallets;
    this.swipeRefreshWallets = swipeRefreshWallets;
    this.tvPriceUpdateNotice = tvPriceUpdateNotice;
    this.tvTotalPortfolioUsd = tvTotalPortfolioUsd;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWalletsBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a detached inflate with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWalletsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so bind always receives the layout root. addView below does the
    // attaching, which fails if attachToParent is true but parent is null.
    View root = inflater.inflate(R.layout.fragment_wallets, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWalletsBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.btnAddCoin;
      MaterialButton btnAddCoin = ViewBindings.findChildViewById(rootView, id);
      if (btnAddCoin == null) {
        break missingId;
      }

      id = R.id.recyclerWallets;
      RecyclerView recyclerWallets = ViewBindings.findChildViewById(rootView, id);
      if (recyclerWallets == null) {
        break missingId;
      }

      // This cast sits between lookups. A layout whose root has the wrong type but lacks
      // recyclerWallets reports the missing id, while one that has btnAddCoin and recyclerWallets
      // throws ClassCastException here before the text views are checked.
      SwipeRefreshLayout swipeRefreshWallets = (SwipeRefreshLayout) rootView;

      id = R.id.tvPriceUpdateNotice;
      TextView tvPriceUpdateNotice = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceUpdateNotice == null) {
        break missingId;
      }

      id = R.id.tvTotalPortfolioUsd;
      TextView tvTotalPortfolioUsd = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalPortfolioUsd == null) {
        break missingId;
      }

      return new FragmentWalletsBinding((SwipeRefreshLayout) rootView, btnAddCoin, recyclerWallets,
          swipeRefreshWallets, tvPriceUpdateNotice, tvTotalPortfolioUsd);
    }
    // The name comes from the id of the first lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
