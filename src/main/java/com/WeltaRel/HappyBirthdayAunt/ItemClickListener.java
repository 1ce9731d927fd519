package com.WeltaRel.HappyBirthdayAunt;

/** Receives a tap on the item at an adapter position. */
public interface ItemClickListener {

    /**
     * position is the tapped item's adapter position, counted from 0.
     */
    void onItemClick(int position);
}
