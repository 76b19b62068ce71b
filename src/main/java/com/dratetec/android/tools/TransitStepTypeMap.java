/*
 * Builds a lookup, filled once when the class loads, from each transit step type's enum ordinal to
 * a fixed small number: BUSLINE 1, SUBWAY 2, WAKLING 3. Any ordinal without an entry stays 0.
 */
package com.dratetec.android.tools;

import com.baidu.mapapi.search.route.TransitRouteLine;

// Maps each transit step type to its case index for switch statements.
class TransitStepTypeMap {
	static final int[] STEP_TYPE_ORDINALS = new int[TransitRouteLine.TransitStep.TransitRouteStepType.values().length];

	static {
		// Each assignment has its own try, so a constant missing from the map library at run time
		// leaves only its slot at 0 and class initialization does not fail.
		try {
			STEP_TYPE_ORDINALS[TransitRouteLine.TransitStep.TransitRouteStepType.BUSLINE.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			STEP_TYPE_ORDINALS[TransitRouteLine.TransitStep.TransitRouteStepType.SUBWAY.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			STEP_TYPE_ORDINALS[TransitRouteLine.TransitStep.TransitRouteStepType.WAKLING.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
	}
}
