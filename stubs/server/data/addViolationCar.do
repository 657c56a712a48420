{"body":{"tips":"添加成功"}}
