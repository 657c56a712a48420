{"body":{"result":"删除成功"}}
