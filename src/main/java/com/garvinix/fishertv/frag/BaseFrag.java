/*
 * Empty subclass of SherlockFragment that adds no behaviour of its own.
 */
package com.garvinix.fishertv.frag;

import com.actionbarsherlock.app.SherlockFragment;

public class BaseFrag extends SherlockFragment {
}
