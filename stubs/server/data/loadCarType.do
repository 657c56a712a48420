[{"id":"1","name":"轿车"},{"id":"2","name":"SUV"}]
