/*
 * Runnable posted by buildStationList that scrolls the station list by a fixed offset after its
 * rows are laid out.
 */
package com.dratetec.android.app.home;

class StationScrollTask implements Runnable {
    final RealBusPage page;
    final int scrollOffset;

    StationScrollTask(RealBusPage busPage, int offset) {
        page = busPage;
        scrollOffset = offset;
    }

    @Override
    public void run() {
        page.stationScroller.scrollBy(0, scrollOffset);
    }
}
