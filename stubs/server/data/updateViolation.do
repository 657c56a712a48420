{"body":{"tips":"修改成功"}}
