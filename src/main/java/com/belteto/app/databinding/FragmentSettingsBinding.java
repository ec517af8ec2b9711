/*
 * Binds the settings layout's buttons, URL input fields, demo switch and coin list container to
 * typed fields. The inflate overloads inflate the layout under a scrolling root and hand it to
 * bind. bind looks up all nine children by id and only then builds the instance, which getRoot and
 * the public fields expose. A missing child makes bind throw with that child's resource name, so
 * every field of a returned binding is non-null.
 */
package com.belteto.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.belteto.app.R;

public final class FragmentSettingsBinding implements ViewBinding {
  /**
   * Scrolling root of the layout, returned by getRoot; none of the public fields refers to it.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final MaterialButton btnResetDefaults;

  @NonNull
  public final MaterialButton btnSaveNetwork;

  @NonNull
  public final MaterialButton btnSettingsAddCoin;

  @NonNull
  public final TextInputEditText etWebUrl;

  @NonNull
  public final TextInputEditText etWsUrl;

  @NonNull
  public final LinearLayout layoutCoinsList;

  @NonNull
  public final MaterialSwitch switchDemoMode;

  @NonNull
  public final TextInputLayout tilWebUrl;

  @NonNull
  public final TextInputLayout tilWsUrl;

  private FragmentSettingsBinding(@NonNull NestedScrollView rootView,
      @NonNull MaterialButton btnResetDefaults, @NonNull MaterialButton btnSaveNetwork,
      @NonNull MaterialButton btnSettingsAddCoin, @NonNull TextInputEditText etWebUrl,
      @NonNull TextInputEditText etWsUrl, @NonNull LinearLayout layoutCoinsList,
      @NonNull MaterialSwitch switchDemoMode, @NonNull TextInputLayout tilWebUrl,
      @NonNull TextInputLayout tilWsUrl) {
    this.rootView = rootView;
    this.btnResetDefaults = btnResetDefaults;
    this.btnSaveNetwork = btnSaveNetwork;
    this.btnSettingsAddCoin = btnSettingsAddCoin;
    this.etWebUrl = etWebUrl;
    this.etWsUrl = etWsUrl;
    this.layoutCoinsList = layoutCoinsList;
    this.switchDemoMode = switchDemoMode;
    this.tilWebUrl = tilWebUrl;
    this.tilWsUrl = tilWsUrl;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false, so the root is left detached and without
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is kept out of the inflater so it returns the layout root itself, which bind
    // casts. The parent, when given, only shapes layout params, and a true attachToParent needs a
    // non-null parent for addView.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in field order from btnResetDefaults to tilWsUrl, and the first null ends the
   * search. For example, a layout lacking both etWsUrl and tilWebUrl reports etWsUrl. A view found
   * under an id but of another class throws ClassCastException at its typed assignment.
   */
  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.btnResetDefaults;
      MaterialButton btnResetDefaults = ViewBindings.findChildViewById(rootView, id);
      if (btnResetDefaults == null) {
        break missingId;
      }

      id = R.id.btnSaveNetwork;
      MaterialButton btnSaveNetwork = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveNetwork == null) {
        break missingId;
      }

      id = R.id.btnSettingsAddCoin;
      MaterialButton btnSettingsAddCoin = ViewBindings.findChildViewById(rootView, id);
      if (btnSettingsAddCoin == null) {
        break missingId;
      }

      id = R.id.etWebUrl;
      TextInputEditText etWebUrl = ViewBindings.findChildViewById(rootView, id);
      if (etWebUrl == null) {
        break missingId;
      }

      id = R.id.etWsUrl;
      TextInputEditText etWsUrl = ViewBindings.findChildViewById(rootView, id);
      if (etWsUrl == null) {
        break missingId;
      }

      id = R.id.layoutCoinsList;
      LinearLayout layoutCoinsList = ViewBindings.findChildViewById(rootView, id);
      if (layoutCoinsList == null) {
        break missingId;
      }

      id = R.id.switchDemoMode;
      MaterialSwitch switchDemoMode = ViewBindings.findChildViewById(rootView, id);
      if (switchDemoMode == null) {
        break missingId;
      }

      id = R.id.tilWebUrl;
      TextInputLayout tilWebUrl = ViewBindings.findChildViewById(rootView, id);
      if (tilWebUrl == null) {
        break missingId;
      }

      id = R.id.tilWsUrl;
      TextInputLayout tilWsUrl = ViewBindings.findChildViewById(rootView, id);
      if (tilWsUrl == null) {
        break missingId;
      }

      // The root is cast only after all nine lookups succeed, so a root that is not a
      // NestedScrollView surfaces as ClassCastException only when every child is present.
      return new FragmentSettingsBinding((NestedScrollView) rootView, btnResetDefaults,
          btnSaveNetwork, btnSettingsAddCoin, etWebUrl, etWsUrl, layoutCoinsList, switchDemoMode,
          tilWebUrl, tilWsUrl);
    }
    // id still holds the last id tried, the one whose lookup returned null. getResourceName turns
    // it into a package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
