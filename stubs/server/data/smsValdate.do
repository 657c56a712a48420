{"body":{"result":"123456"}}
