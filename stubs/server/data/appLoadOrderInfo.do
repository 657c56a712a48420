{"body":{"results":[{"mname":"更换机油","phone":"13800000001","userName":"张三"}]}}
