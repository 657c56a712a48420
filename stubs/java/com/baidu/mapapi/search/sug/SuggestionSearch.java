// Stand-in for the Baidu map SDK (not served by any registry): suggestions answered from the place data file.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.Place;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {
	private OnGetSuggestionResultListener listener;

	public static SuggestionSearch newInstance() {
		return new SuggestionSearch();
	}

	public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
		this.listener = listener;
	}

	public boolean requestSuggestion(SuggestionSearchOption o) {
		List<SuggestionResult.SuggestionInfo> found = new ArrayList<SuggestionResult.SuggestionInfo>();
		for (Place p : Place.all()) {
			// Every matching place in the data file is suggested, with no cap, and district is cut
			// from its address text.
			if (p.matches(o.keyword, o.city)) {
				SuggestionResult.SuggestionInfo i = new SuggestionResult.SuggestionInfo();
				i.key = p.name;
				i.city = p.city;
				i.district = p.district();
				found.add(i);
			}
		}
		final SuggestionResult r = new SuggestionResult(found);
		Place.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) listener.onGetSuggestionResult(r);
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
