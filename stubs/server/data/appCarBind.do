{"body":{"result":"绑定成功","carId":"1562"}}
