{"rows":[{"ORDER_ID":"o1","PRODUCT_ID":"g1","TITLE_IMG":"/img/g1.jpg","PRODUCT_MODEL":"标准型","PRODUCT_COLOR":"无","BUY_NUM":"2","BUY_MONEY":"398","PRODUCT_NAME":"机油保养套餐","PRICE":"199"}]}
