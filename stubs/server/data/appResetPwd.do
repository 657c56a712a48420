{"body":{"result":"密码重置成功"}}
