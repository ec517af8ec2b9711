/*
 * Binds one coin row in the settings list, covering its delete button, name and address text and a
 * colour swatch view. inflate produces the row and passes its root to bind, which looks up the
 * four children by id and constructs the instance. getRoot returns the row for the caller to add.
 * A missing child makes bind throw with its name.
 */
package com.belteto.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belteto.app.R;

public final class ItemSettingsCoinBinding implements ViewBinding {
  /**
   * Row root returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnDeleteCoin;

  @NonNull
  public final TextView tvSettingsCoinAddress;

  @NonNull
  public final TextView tvSettingsCoinName;

  /**
   * Typed only as View, so any view class placed under this id satisfies the lookup.
   */
  @NonNull
  public final View viewSettingsCoinColor;

  private ItemSettingsCoinBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnDeleteCoin, @NonNull TextView tvSettingsCoinAddress,
      @NonNull TextView tvSettingsCoinName, @NonNull View viewSettingsCoinColor) {
    this.rootView = rootView;
    this.btnDeleteCoin = btnDeleteCoin;
    this.tvSettingsCoinAddress = tvSettingsCoinAddress;
    this.tvSettingsCoinName = tvSettingsCoinName;
    this.viewSettingsCoinColor = viewSettingsCoinColor;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSettingsCoinBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflate with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSettingsCoinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach, so the returned view is the row root that bind expects.
    // Attaching happens only through addView, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.item_settings_coin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSettingsCoinBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id kept for the error message.
    int id;
    // Checks btnDeleteCoin, tvSettingsCoinAddress, tvSettingsCoinName and then
    // viewSettingsCoinColor, and stops at the first absent one.
    missingId: {
      id = R.id.btnDeleteCoin;
      ImageButton btnDeleteCoin = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteCoin == null) {
        break missingId;
      }

      id = R.id.tvSettingsCoinAddress;
      TextView tvSettingsCoinAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvSettingsCoinAddress == null) {
        break missingId;
      }

      id = R.id.tvSettingsCoinName;
      TextView tvSettingsCoinName = ViewBindings.findChildViewById(rootView, id);
      if (tvSettingsCoinName == null) {
        break missingId;
      }

      id = R.id.viewSettingsCoinColor;
      // Because the target type is View, this lookup can fail only by absence, never by a class
      // mismatch.
      View viewSettingsCoinColor = ViewBindings.findChildViewById(rootView, id);
      if (viewSettingsCoinColor == null) {
        break missingId;
      }

      // Requires the row root to be a LinearLayout; otherwise this cast throws ClassCastException
      // after all four lookups succeed.
      return new ItemSettingsCoinBinding((LinearLayout) rootView, btnDeleteCoin,
          tvSettingsCoinAddress, tvSettingsCoinName, viewSettingsCoinColor);
    }
    // id is the lookup that came back null, and its resource name ends up in the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
