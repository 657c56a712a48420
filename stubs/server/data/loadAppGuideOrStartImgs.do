{"rows":[{"SIZE_TYPE":2,"URL":"/upload/start_2.png"},{"SIZE_TYPE":3,"URL":"/upload/start_3.png"}]}
