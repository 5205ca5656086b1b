/*
 * One callback that receives the Thing whose name was clicked.
 */
package in.co.pelbevik.dmb.smartac.listeners;

import in.co.pelbevik.smartthinglib.database.Model.Thing;

public interface HomeScreenACNameClickListener {
    void onACNameClick(Thing thing);
}
