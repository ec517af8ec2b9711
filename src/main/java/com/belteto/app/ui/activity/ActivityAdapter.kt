/*
 * Shows feed items as rows in a RecyclerView. ListAdapter compares each submitted list with the
 * previous one using DIFF_CALLBACK, and only changed rows are rebound. onCreateViewHolder inflates
 * a row binding, and ActivityViewHolder.bind fills in the agent badge, method, relative time, text
 * and reward line from one FeedItem.
 */
package com.belteto.app.ui.activity

import android.animation.ObjectAnimator
import android.graphics.Color
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.belteto.app.data.models.FeedItem
import com.belteto.app.databinding.ItemActivityFeedBinding
import java.util.Locale

class ActivityAdapter : ListAdapter<FeedItem, ActivityAdapter.ActivityViewHolder>(DIFF_CALLBACK) {

    companion object {
        /**
         * Rows are matched by id, so an item whose other fields change is rebound in place rather
         * than removed and re-added. Its contents count as changed whenever FeedItem equality
         * returns false.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<FeedItem>() {
            override fun areItemsTheSame(oldItem: FeedItem, newItem: FeedItem): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: FeedItem, newItem: FeedItem): Boolean {
                return oldItem == newItem
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActivityViewHolder {
        val binding = ItemActivityFeedBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ActivityViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ActivityViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    class ActivityViewHolder(private val binding: ItemActivityFeedBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: FeedItem) {
            binding.tvAgentBadge.text = item.agent
            
            // Tint agent badge based on identifier
            when (item.agent.lowercase(Locale.ROOT)) {
                "the fox" -> binding.tvAgentBadge.setTextColor(Color.parseColor("#F7931A"))
                "the shark" -> binding.tvAgentBadge.setTextColor(Color.parseColor("#00E5FF"))
                "the ghost" -> binding.tvAgentBadge.setTextColor(Color.parseColor("#C084FC"))
                else -> binding.tvAgentBadge.setTextColor(Color.parseColor("#10B981"))
            }

            // Format communication method display
            binding.tvMethodBadge.text = "• ${item.method}"

            // Format relative timestamp
            val relativeTime = DateUtils.getRelativeTimeSpanString(
                item.timestamp,
                System.currentTimeMillis(),
                DateUtils.SECOND_IN_MILLIS,
                DateUtils.FORMAT_ABBREV_RELATIVE
            )
            binding.tvTimestamp.text = relativeTime

            // Detailed activity description
            binding.tvActivityText.text = item.text

            // Show reward badge only for a positive amount
            if (item.amount > 0) {
                binding.layoutReward.visibility = View.VISIBLE
                // Locale.US forces a dot decimal separator, so an amount of 0.5 shows as "+0.5000"
                // followed by the coin and "Earned".
                binding.tvRewardAmount.text = String.format(Locale.US, "+%.4f %s Earned", item.amount, item.coin)
            } else {
                binding.layoutReward.visibility = View.GONE
            }

            // Fade the row in
            val anim = ObjectAnimator.ofFloat(itemView, "alpha", 0.4f, 1.0f)
            anim.duration = 350
            anim.start()
        }
    }
}
