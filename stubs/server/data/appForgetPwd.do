{"body":{"result":"654321"}}
