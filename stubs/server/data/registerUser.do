{"body":{"result":"注册成功","account":"13800000001"}}
