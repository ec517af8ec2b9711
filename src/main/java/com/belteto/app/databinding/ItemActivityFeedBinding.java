/*
 * Binds a feed card's activity text, badges, reward row and timestamp to typed fields. A caller
 * inflates the card, optionally against a parent for layout params, and bind resolves the six
 * children by id before constructing the instance. getRoot returns the card for the caller to
 * place. If a child is missing, bind throws with that id's name instead of returning a partly
 * filled binding.
 */
package com.belteto.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.belteto.app.R;

public final class ItemActivityFeedBinding implements ViewBinding {
  /**
   * Card root returned by getRoot; bind fills it by casting the inflated root.
   */
  @NonNull
  private final MaterialCardView rootView;

  /**
   * A plain LinearLayout distinct from tvRewardAmount; both are looked up separately, and each
   * must exist.
   */
  @NonNull
  public final LinearLayout layoutReward;

  @NonNull
  public final TextView tvActivityText;

  @NonNull
  public final TextView tvAgentBadge;

  @NonNull
  public final TextView tvMethodBadge;

  @NonNull
  public final TextView tvRewardAmount;

  @NonNull
  public final TextView tvTimestamp;

  private ItemActivityFeedBinding(@NonNull MaterialCardView rootView,
      @NonNull LinearLayout layoutReward, @NonNull TextView tvActivityText,
      @NonNull TextView tvAgentBadge, @NonNull TextView tvMethodBadge,
      @NonNull TextView tvRewardAmount, @NonNull TextView tvTimestamp) {
    this.rootView = rootView;
    this.layoutReward = layoutReward;
    this.tvActivityText = tvActivityText;
    this.tvAgentBadge = tvAgentBadge;
    this.tvMethodBadge = tvMethodBadge;
    this.tvRewardAmount = tvRewardAmount;
    this.tvTimestamp = tvTimestamp;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemActivityFeedBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, layout params declared on the card root are not resolved against a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemActivityFeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing a parent with attachToParent false gives the card params suited to that parent while
    // leaving placement to the caller. Only a true flag triggers addView, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.item_activity_feed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemActivityFeedBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id kept for the error message.
    int id;
    // Order is layoutReward, tvActivityText, tvAgentBadge, tvMethodBadge, tvRewardAmount,
    // tvTimestamp. If both badges are missing, the message names tvAgentBadge.
    missingId: {
      id = R.id.layoutReward;
      LinearLayout layoutReward = ViewBindings.findChildViewById(rootView, id);
      if (layoutReward == null) {
        break missingId;
      }

      id = R.id.tvActivityText;
      TextView tvActivityText = ViewBindings.findChildViewById(rootView, id);
      if (tvActivityText == null) {
        break missingId;
      }

      id = R.id.tvAgentBadge;
      TextView tvAgentBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvAgentBadge == null) {
        break missingId;
      }

      id = R.id.tvMethodBadge;
      TextView tvMethodBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvMethodBadge == null) {
        break missingId;
      }

      id = R.id.tvRewardAmount;
      TextView tvRewardAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvRewardAmount == null) {
        break missingId;
      }

      id = R.id.tvTimestamp;
      TextView tvTimestamp = ViewBindings.findChildViewById(rootView, id);
      if (tvTimestamp == null) {
        break missingId;
      }

      // The root must be a MaterialCardView; any other type throws ClassCastException here after
      // all children were found.
      return new ItemActivityFeedBinding((MaterialCardView) rootView, layoutReward, tvActivityText,
          tvAgentBadge, tvMethodBadge, tvRewardAmount, tvTimestamp);
    }
    // Resolves the failing id to its resource name; the binding is never built on this path.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
