// Stand-in for the Baidu map SDK (not served by any registry): place names suggested for typed text.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class SuggestionResult extends SearchResult {
	public static class SuggestionInfo {
		public String key, city, district;
	}

	private final List<SuggestionInfo> suggestions;

	SuggestionResult(List<SuggestionInfo> suggestions) {
		if (suggestions.isEmpty()) {
			error = ERRORNO.RESULT_NOT_FOUND;
			suggestions = null;
		}
		this.suggestions = suggestions;
	}

	public List<SuggestionInfo> getAllSuggestions() {
		return suggestions;
	}
}
