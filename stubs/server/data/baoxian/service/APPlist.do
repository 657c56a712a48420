[{"name":"保养","serviceSamalls":[{"name":"更换机油","state":"0"},{"name":"更换机滤","state":"0"}]},{"name":"美容","serviceSamalls":[{"name":"洗车","state":"1"}]}]
