/*
 * Receives the position of a selected photo; each implementer decides what to do with it.
 */
package com.lorratia.fireanimals;

public interface OnPhotoClickListener {
    void onPhotoSelected(int index);
}
