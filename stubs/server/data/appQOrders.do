{"body":{"results":[{"applyTime":"2016-05-01 15:30:00","contentes":"更换机油、机滤"}]}}
