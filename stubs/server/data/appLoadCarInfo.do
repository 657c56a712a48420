{"body":{"results":[{"brandId":"11","seriesId":"21","modelId":"31"}]}}
