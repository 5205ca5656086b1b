/*
 * One callback that receives the video Item tapped in a list.
 */
package in.co.pelbevik.dmb.smartac.listeners;

import in.co.pelbevik.dmb.smartac.models.Item;

public interface VideoItemClickListener {
    void onVideoItemClick(Item item);
}
