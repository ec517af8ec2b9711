/*
 * Binds a wallet card's coin name, balance, price, USD value, transaction count, last activity,
 * address, two action buttons and a colour accent view to typed fields. The inflate overloads
 * produce the card and pass its root to bind. bind resolves all ten children by id and only then
 * constructs the instance, which getRoot and the public fields expose. A missing child aborts bind
 * with an exception naming the id, so a returned binding has every field set.
 */
package com.belteto.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.belteto.app.R;

public final class ItemWalletCoinBinding implements ViewBinding {
  /**
   * Card root, reachable only through getRoot.
   */
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Both buttons are ImageButton, so a view of another class under either id throws
   * ClassCastException when assigned in bind.
   */
  @NonNull
  public final ImageButton btnCopyAddress;

  @NonNull
  public final ImageButton btnExplorer;

  @NonNull
  public final TextView tvCoinBalance;

  @NonNull
  public final TextView tvCoinName;

  @NonNull
  public final TextView tvCoinPrice;

  @NonNull
  public final TextView tvLastActivity;

  @NonNull
  public final TextView tvTxCount;

  @NonNull
  public final TextView tvUsdValue;

  @NonNull
  public final TextView tvWalletAddress;

  /**
   * Typed only as View, so any view class under this id is accepted.
   */
  @NonNull
  public final View viewColorAccent;

  private ItemWalletCoinBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageButton btnCopyAddress, @NonNull ImageButton btnExplorer,
      @NonNull TextView tvCoinBalance, @NonNull TextView tvCoinName,
      @NonNull TextView tvCoinPrice, @NonNull TextView tvLastActivity,
      @NonNull TextView tvTxCount, @NonNull TextView tvUsdValue,
      @NonNull TextView tvWalletAddress, @NonNull View viewColorAccent) {
    this.rootView = rootView;
    this.btnCopyAddress = btnCopyAddress;
    this.btnExplorer = btnExplorer;
    this.tvCoinBalance = tvCoinBalance;
    this.tvCoinName = tvCoinName;
    this.tvCoinPrice = tvCoinPrice;
    this.tvLastActivity = tvLastActivity;
    this.tvTxCount = tvTxCount;
    this.tvUsdValue = tvUsdValue;
    this.tvWalletAddress = tvWalletAddress;
    this.viewColorAccent = viewColorAccent;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWalletCoinBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflate with no parent; layout params declared on the card root are not applied
    // against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWalletCoinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is never delegated to the inflater, so it returns the card root rather than the
    // parent. The caller's parent only informs layout params, and a true attachToParent with a
    // null parent fails at addView.
    View root = inflater.inflate(R.layout.item_wallet_coin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWalletCoinBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id kept for the error message.
    int id;
    // Ten lookups run in field order from btnCopyAddress to viewColorAccent, and the first null
    // ends the search. For example, a card lacking tvTxCount and tvUsdValue reports tvTxCount, and
    // tvUsdValue is never checked.
    missingId: {
      id = R.id.btnCopyAddress;
      ImageButton btnCopyAddress = ViewBindings.findChildViewById(rootView, id);
      if (btnCopyAddress == null) {
        break missingId;
      }

      id = R.id.btnExplorer;
      ImageButton btnExplorer = ViewBindings.findChildViewById(rootView, id);
      if (btnExplorer == null) {
        break missingId;
      }

      id = R.id.tvCoinBalance;
      TextView tvCoinBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvCoinBalance == null) {
        break missingId;
      }

      id = R.id.tvCoinName;
      TextView tvCoinName = ViewBindings.findChildViewById(rootView, id);
      if (tvCoinName == null) {
        break missingId;
      }

      id = R.id.tvCoinPrice;
      TextView tvCoinPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvCoinPrice == null) {
        break missingId;
      }

      id = R.id.tvLastActivity;
      TextView tvLastActivity = ViewBindings.findChildViewById(rootView, id);
      if (tvLastActivity == null) {
        break missingId;
      }

      id = R.id.tvTxCount;
      TextView tvTxCount = ViewBindings.findChildViewById(rootView, id);
      if (tvTxCount == null) {
        break missingId;
      }

      id = R.id.tvUsdValue;
      TextView tvUsdValue = ViewBindings.findChildViewById(rootView, id);
      if (tvUsdValue == null) {
        break missingId;
      }

      id = R.id.tvWalletAddress;
      TextView tvWalletAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvWalletAddress == null) {
        break missingId;
      }

      id = R.id.viewColorAccent;
      // The last lookup; since its type is View, only absence can fail it.
      View viewColorAccent = ViewBindings.findChildViewById(rootView, id);
      if (viewColorAccent == null) {
        break missingId;
      }

      // The root must be a MaterialCardView; this cast runs only after all ten children are found.
      return new ItemWalletCoinBinding((MaterialCardView) rootView, btnCopyAddress, btnExplorer,
          tvCoinBalance, tvCoinName, tvCoinPrice, tvLastActivity, tvTxCount, tvUsdValue,
          tvWalletAddress, viewColorAccent);
    }
    // id still names the failed lookup, and its resource name goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
