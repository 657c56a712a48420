{"body":{"result":"添加成功"}}
