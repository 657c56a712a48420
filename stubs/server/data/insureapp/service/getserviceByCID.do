{"status":"success","obj":[{"sId":"更换机油","remark":"全合成","updateTime":"2016-05-01 10:00:00","author":"王师傅","mileage":12000.0}]}
