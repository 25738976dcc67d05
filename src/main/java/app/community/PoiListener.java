/*
 * Declares callbacks for a close click and for clicking an Event or an Item.
 */
package app.community;

import app.model.table.Event;
import app.model.table.Item;

public interface PoiListener {
    void onCloseClick();

    void onEventClick(Event event);

    void onItemClick(Item item);
}
