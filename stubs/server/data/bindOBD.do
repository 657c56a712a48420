{"body":{"result":"绑定成功"}}
