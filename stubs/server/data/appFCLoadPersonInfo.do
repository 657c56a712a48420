{"body":{"cust_name":"张三","nick_name":"小张","tele":"13800000001","qq":"10001","head_path":"","gender":"1","car_chepai":"京A12345"}}
