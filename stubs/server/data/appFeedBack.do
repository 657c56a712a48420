{"body":{"result":"提交成功"}}
