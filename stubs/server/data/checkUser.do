{"header":{"code":"0"}}
